/*
 * Holds a route's weight, duration and distance and formats the last two for display by picking
 * the largest unit the value exceeds.
 */
package com.fenvirel.app.tmlive.modelo;

import com.fenvirel.app.tmlive.utils.Utils;

public class OSRMRoutes {
    public final static String TAG = OSRMRoutes.class.getSimpleName();
    private String weight_name;
    private float weight, duration, distance;

    private final int SEGUNDO = 1;
    private final int MINUTO = 60;
    private final int HORA = 3600;

    private final int METRO = 1;
    private final int KILOMETRO = 1000;

    public String getWeight_name() {
        return weight_name;
    }

    public void setWeight_name(String weight_name) {
        this.weight_name = weight_name;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public float getDuration() {
        return duration;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(long distance) {
        this.distance = distance;
    }
    public String  getTiempo(){
        // Thresholds are strict: 5400 s exceeds 3600, so 5400/3600 = 1.5 goes to
        // Utils.formatDoubleTo2 and gets " h", while exactly 3600 s falls to the minute branch as
        // 60 with " min".
        if (duration > HORA) return Utils.formatDoubleTo2((duration/HORA)) + " h";
        if (duration > MINUTO) return Utils.formatDoubleTo2((duration/MINUTO))  + " min";
        return Utils.formatDoubleTo2((duration/SEGUNDO)) + " seg";
    }
    public String  getDistancia(){
        // Float division by the int unit: 2500 m gives 2.5 with " Km", and exactly 1000 m stays
        // 1000 with " m".
        if (distance > KILOMETRO) return Utils.formatDoubleTo2((distance / KILOMETRO)) + " Km";
        return Utils.formatDoubleTo2((distance / METRO)) + " m";
    }
}
