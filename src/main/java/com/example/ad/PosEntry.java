/*
 * Records one show request (id, control, align, count, margin) so ADManager can re-show it after
 * the ad above it on a stack is hidden.
 */
package com.example.ad;

public class PosEntry {
    public String adUnitId;
    public AdChannelControl control;
    public String align;
    /**
     * count keeps 1 and margin keeps 0 unless a setter is called; only native menu entries set
     * margin.
     */
    public int count = 1;
    public float margin = 0.0f;

    public void setAlign(String align) {
        this.align = align;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public PosEntry(String _adUnitId, AdChannelControl _control) {
        adUnitId = _adUnitId;
        control = _control;
    }

    public void setMargin(float margin) {
        this.margin = margin;
    }
}
