/*
 * Carries a webservice reply for a QR request: a status string, a list of data items, a QR code
 * string and a message. It has helpers that turn the code into a Bitmap and test the status.
 */
package com.fenvirel.app.tmlive.modelo;

import android.graphics.Bitmap;

import com.fenvirel.app.tmlive.utils.Utils;

import java.util.List;

public class RespuestaWebserviceQR {
    public static String TAG = RespuestaWebserviceQR.class.getSimpleName();
    private String status;
    private List<DataWebservicesQR> data;
    private String codeQr;
    private String message;

    public RespuestaWebserviceQR(){}

    public RespuestaWebserviceQR(String status, List<DataWebservicesQR> data, String codeQr, String message) {
        this.status = status;
        this.data = data;
        this.codeQr = codeQr;
        this.message = message;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<DataWebservicesQR> getDataWebservicesQR() {
        return data;
    }

    public void setDataWebservicesQR(List<DataWebservicesQR> data) {
        this.data = data;
    }

    public String getCodeQr() {
        return codeQr;
    }

    public void setCodeQr(String codeQr) {
        this.codeQr = codeQr;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Passes codeQr to Utils.decodeBase64QRToBitmap and lets any exception that call throws reach
     * the caller.
     */
    public Bitmap getQR() throws Exception {

        return Utils.decodeBase64QRToBitmap(codeQr);

    }

    /**
     * The comparison ignores case, so "ok" and "Ok" also count as success.
     */
    public boolean isSuccess(){
        return this.status.equalsIgnoreCase("OK");
    }
}
