/*
 * Groups three live-room entries under slider, soon and list. Each field holds a single
 * LiveVedioRoomBean, not a collection, and stays null until set.
 */
package com.callatra.bean;

public class LiveVideoAllBean {

    public LiveVedioRoomBean  slider;
    public LiveVedioRoomBean  soon;
    public LiveVedioRoomBean  list;

    public LiveVedioRoomBean getSlider() {
        return slider;
    }

    public void setSlider(LiveVedioRoomBean slider) {
        this.slider = slider;
    }

    public LiveVedioRoomBean getSoon() {
        return soon;
    }

    public void setSoon(LiveVedioRoomBean soon) {
        this.soon = soon;
    }

    public LiveVedioRoomBean getList() {
        return list;
    }

    public void setList(LiveVedioRoomBean list) {
        this.list = list;
    }
}
