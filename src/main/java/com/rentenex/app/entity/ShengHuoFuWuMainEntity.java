/*
 * Declares an empty class with no fields or methods.
 */
package com.rentenex.app.entity;

public class ShengHuoFuWuMainEntity {
}
