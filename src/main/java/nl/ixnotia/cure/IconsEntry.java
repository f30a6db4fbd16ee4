/*
 * Pairs an icon filename with a separate filenameDate string; both are plain strings with direct
 * accessors.
 */
package nl.ixnotia.cure;

class IconsEntry {

	private String filename;
	private String filenameDate;

	public String getFilename() {
		return filename;
	}
	public void setFilename(String filename) {
		this.filename = filename;
	}
	public String getFilenameDate() {
		return filenameDate;
	}
	public void setFilenameDate(String filenameDate) {
		this.filenameDate = filenameDate;
	}
}
