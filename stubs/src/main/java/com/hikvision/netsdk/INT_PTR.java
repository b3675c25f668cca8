// Stand-in for the INT_PTR structure of the vendor device SDK (com.hikvision.netsdk, not served):
// an int passed by reference (out parameter).
package com.hikvision.netsdk;

public class INT_PTR {
    public int iValue;
}
