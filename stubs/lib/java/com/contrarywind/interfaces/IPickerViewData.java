// Stand-in for the wheel view of Android-PickerView 4.x (com.contrarywind:wheelview), which no public registry serves.
// Items implementing it are shown in the picker by getPickerViewText(); other items by toString().
package com.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}
