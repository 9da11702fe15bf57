/*
 * Declares an empty model class with no fields or methods.
 */
package com.lormedex.feizao.model;

public class CustomBean {
}
