/*
 * Serializable marker type that carries no fields.
 */
package com.selsavia.android.yaya.domain.model;

import java.io.Serializable;

public class EmptyData implements Serializable {
}
