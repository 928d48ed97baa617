package com.callatra.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A group of recorded lessons (IM/chatroom/getVodList data.xiyao[] / data.zhongyao[]): its title and
 * its lessons, each with the service that opens it and the address of its recording.
 */
public class StringReLiveBean implements Serializable {
	public String title;
	public List<Vod> item;

	public static class Vod implements Serializable {
		public String name;
		public String thumb;
		public String service_id;
		public String video_url;
	}
}
