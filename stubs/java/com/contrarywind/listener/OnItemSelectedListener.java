// Stand-in for OnItemSelectedListener of the com.contrarywind wheelview library (not served):
// told the index a WheelView settled on.
package com.contrarywind.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
