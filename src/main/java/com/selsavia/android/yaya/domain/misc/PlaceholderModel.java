/*
 * An empty class with no fields or methods of its own.
 */
package com.selsavia.android.yaya.domain.misc;

public class PlaceholderModel {
}
