/*
 * Declares an empty class with no fields or methods.
 */
package com.galdalia.xiaoxiaokan.data;

public class Constant {
}
