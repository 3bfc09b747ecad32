// Stand-in for Android-PickerView's com.contrarywind.listener.OnItemSelectedListener (the library
// is not served here): told the index a WheelView settles on after the user moves it.
package com.contrarywind.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
