/*
 * Carries three strings for one received icon: its file name, the waste type it belongs to and a
 * link, each with a plain getter and setter.
 */
package nl.ixnotia.cure;

class IconsReceivedEntry {
	private String fileName;
	private String wasteType;
	private String link;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getWasteType() {
		return wasteType;
	}

	public void setWasteType(String wasteType) {
		this.wasteType = wasteType;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

}
