/*
 * Declares an empty public class with no fields or methods.
 */
package com.telvatia.android.ui.dialog;

public class IntergralConfrimOrderDialog {
}
