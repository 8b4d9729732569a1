/*
 * Declares a class with no fields or methods, so an instance carries no data beyond its type.
 */
package com.selsavia.android.yaya.domain.event;

public class EmptyModel {
}
