package com.bigkoo.pickerview.model;

/** Stand-in for Android-PickerView 3.x's IPickerViewData (the library isn't served here): an option that gives the text the picker shows for it. */
public interface IPickerViewData {
    String getPickerViewText();
}
