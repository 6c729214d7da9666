// Stand-in for WheelView (com.contrarywind:wheelview 4.1.x), which is not served here: only the
// members this app calls, under the library's real names.
package com.contrarywind.adapter;

public interface WheelAdapter<T> {
    int getItemsCount();

    T getItem(int index);

    int indexOf(T o);
}
