/*
 * Mutable holder for one children's song entry: id, m_id, name, type, m_zuozhe, m_geci, a photo
 * and the audio address. All are Strings with no checks and are null until set.
 */
package cn.telrilix.nyd.entity;

/**儿歌信息
 */
public class Music_info {
	/**
	 * Two identifiers are kept, id and m_id. Nothing here relates one to the other, so callers
	 * decide which one keys the song.
	 */
	private String id;
	private String m_id;
	private String m_name;
	private String m_type;
	private String m_zuozhe;
	private String m_geci;
	private String m_photo;
	private String m_mp3Url;//音频地址

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getM_id() {
		return m_id;
	}

	public void setM_id(String m_id) {
		this.m_id = m_id;
	}

	public String getM_name() {
		return m_name;
	}

	public void setM_name(String m_name) {
		this.m_name = m_name;
	}

	public String getM_type() {
		return m_type;
	}

	public void setM_type(String m_type) {
		this.m_type = m_type;
	}

	public String getM_zuozhe() {
		return m_zuozhe;
	}

	public void setM_zuozhe(String m_zuozhe) {
		this.m_zuozhe = m_zuozhe;
	}

	public String getM_geci() {
		return m_geci;
	}

	public void setM_geci(String m_geci) {
		this.m_geci = m_geci;
	}

	public String getM_photo() {
		return m_photo;
	}

	public void setM_photo(String m_photo) {
		this.m_photo = m_photo;
	}

	public String getM_mp3Url() {
		return m_mp3Url;
	}

	public void setM_mp3Url(String m_mp3Url) {
		this.m_mp3Url = m_mp3Url;
	}
}
