/*
 * Names ShareResult for detail responses without adding any fields or behavior.
 */
package com.selsavia.android.yaya.domain.evaluate;

import com.selsavia.android.yaya.domain.remote.ShareResult;

public class DetailInfo extends ShareResult {
}
