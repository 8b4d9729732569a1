/*
 * Fixes ApiResultWrapper's type argument to Object, so its payload stays untyped.
 */
package com.selsavia.android.yaya.domain.evaluate;

import com.selsavia.android.yaya.domain.remote.ApiResultWrapper;

public class ObjectResponse extends ApiResultWrapper<Object> {
}
