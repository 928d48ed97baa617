/*
 * Holds one live-room entry: string fields for name, images, URLs, status and times, plus a nested
 * RoomBean in room_info with much the same data and extra pull URLs. The same class also serves as
 * a list row. The four-argument constructor fills type, text, header_view and count_video, and
 * ITEM (0) and SECTION (1) are the values defined for type. The fields are public, so they can be
 * read directly. The image fields, web_url and header_view have no accessors at all.
 */
package com.callatra.bean;

public class LiveVedioRoomBean {

    public String name;
    public String thumb;
    public String img_url;
    public String bf_img_url;
    public String bg_img_url;
    public String creator;
    public String announcement;
    public String broadcast_url;
    public String media_status;
    public String media_url;
    public String status;
    public String started;
    public String start_time;
    public String ended;
    public String end_time;
    public String app_type;
    public String room_id;
    public String service_id;
    /**
     * Starts as "0" rather than null, so reading it before any assignment still gives a string.
     */
    public String is_book = "0";
    public String goods_id;
    public String message;
    /**
     * Also starts as "0", though setBuy_number(null) can still store null.
     */
    public String buy_number ="0";
    public String web_url;

    /**
     * Stays null until set through setRoom_info or direct assignment.
     */
    public RoomBean room_info;


    /**
     * Leaves the list-row fields at their defaults: type 0 (ITEM), header_view 2, text and
     * count_video null.
     */
    public LiveVedioRoomBean(){}
    /**
     * Builds a list row, not a room: every room field stays null except is_book and buy_number,
     * which keep "0". Field initializers run before this body, so header_view replaces the default
     * 2. Example: new LiveVedioRoomBean(1, "Math", 1, "12") gives type 1 (SECTION), header_view 1
     * and count_video "12".
     */
    public LiveVedioRoomBean(int type, String text , int header_view ,String count_video){
        super();
        this.type =type;
        this.text = text;
        this.header_view = header_view;
        this.count_video = count_video;
    }

    /**
     * Has no setter, so only the four-argument constructor or direct assignment moves it off 2.
     */
    public  int header_view = 2;
    public  int type;//标题的 item还是section
    public  String text;//标题名
    public  String count_video;

    public static final int ITEM =0;
    public static final int SECTION =1;
    /**
     * Has no initializer, so it reads 0 until setClassiFication is called.
     */
    public int classiFication ;
    public String getMedia_status() {
        return media_status;
    }

    public void setMedia_status(String media_status) {
        this.media_status = media_status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }



    public String getMedia_url() {
        return media_url;
    }

    public void setMedia_url(String media_url) {
        this.media_url = media_url;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }


    public String getCount_video() {
        return count_video;
    }

    public void setCount_video(String count_video) {
        this.count_video = count_video;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getClassiFication() {
        return classiFication;
    }

    public void setClassiFication(int classiFication) {
        this.classiFication = classiFication;
    }


    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public String getService_id() {
        return service_id;
    }

    public void setService_id(String service_id) {
        this.service_id = service_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBroadcast_url() {
        return broadcast_url;
    }

    public void setBroadcast_url(String broadcast_url) {
        this.broadcast_url = broadcast_url;
    }

    public String getAnnouncement() {
        return announcement;
    }

    public void setAnnouncement(String announcement) {
        this.announcement = announcement;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStarted() {
        return started;
    }

    public void setStarted(String started) {
        this.started = started;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnded() {
        return ended;
    }

    public void setEnded(String ended) {
        this.ended = ended;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }


    public String getApp_type() {
        return app_type;
    }

    public void setApp_type(String app_type) {
        this.app_type = app_type;
    }

    public String getIs_book() {
        return is_book;
    }

    public void setIs_book(String is_book) {
        this.is_book = is_book;
    }

    public String getBuy_number() {
        return buy_number;
    }

    public void setBuy_number(String buy_number) {
        this.buy_number = buy_number;
    }

    /**
     * Static accessors return the constants and can be called without an instance.
     */
    public static int getItem() {
        return ITEM;
    }

    public static int getSection() {
        return SECTION;
    }

    public RoomBean getRoom_info() {
        return room_info;
    }

    public void setRoom_info(RoomBean room_info) {
        this.room_info = room_info;
    }


    /**
     * A non-static inner class, so each RoomBean is bound to an enclosing LiveVedioRoomBean and is
     * created with outer.new RoomBean().
     */
    public class RoomBean
    {
           public String name;
           public String thumb;
           public String img_url;
           public String bf_img_url;
           public String bg_img_url;
           public String creator;
           public String announcement;
           public String broadcast_url;
           /**
            * The RTMP, HLS and HTTP pull URLs exist only here, not on the outer bean.
            */
           public String rtmp_pull_url;
           public String hls_pull_url;
           public String http_pull_url;
           public String media_status;
           public String media_url;
           public String started;
           public String start_time;
           public String ended;
           public String end_time;
           public String app_type;
           public String room_id;
           public String service_id;
           public String status;
           public String goods_id;
           public String message;
           public String buy_number;
           public String web_url;
    }

}
