/*
 * A request body that adds one phone value, sent under the JSON key tele, to the fields it
 * inherits from BaseRequest.
 */
package com.selsavia.android.yaya.domain.account;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.selsavia.android.yaya.domain.remote.BaseRequest;

public class PhoneContact extends BaseRequest {
    @Expose
    @SerializedName("tele")
    private String tele;

    public void setTele(String tele) {
        this.tele = tele;
    }
}
