/*
 * Holds one aggregated ping measurement: the loss rate from 0 to 1, the average connect delay in
 * milliseconds (-1 when every attempt failed) and the address tried. All values are fixed in the
 * constructor and read through the getters.
 */
package com.bravalio.platform.android.ping;

public class PingResult {
    
    private double lossRate = 0; //丢包率
    private int averageDelay = 0; //平均延迟
    private String targetIp = ""; //目标IP地址
    
    
    public PingResult(double lossRate,int averageDelay,String targetIp) {
        this.lossRate = lossRate;
        this.averageDelay = averageDelay;
        this.targetIp = targetIp;
    }
    
    public double getLossRate() {
        return lossRate;
    }

    public int getAverageDelay() {
        return averageDelay;
    }
    
    public String getTargetIp() {
        return targetIp;
    }

}
