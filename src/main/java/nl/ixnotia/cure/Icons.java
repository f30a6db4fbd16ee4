/*
 * Holds one list of IconsEntry records behind a plain getter and setter.
 */
package nl.ixnotia.cure;

import java.util.List;

class Icons {
	private List<IconsEntry> fileInfo;

	public List<IconsEntry> getFileInfo() {
		return fileInfo;
	}

	public void setFileInfo(List<IconsEntry> fileInfo) {
		this.fileInfo = fileInfo;
	}
}
