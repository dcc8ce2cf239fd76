/*
 * A callback that receives the province ID as a String and the city ID as an int.
 */
package com.mc.developmentkit.callback;

public interface LinkAgeListener {
    void checkedResult(String provinceID, int cityID);

}
