package com.fenvirel.app.tmlive.modelo;

/**
 * One entry of the data list that comes with a QR code answer; the app reads none of its fields.
 */
public class DataWebservicesQR {
}
