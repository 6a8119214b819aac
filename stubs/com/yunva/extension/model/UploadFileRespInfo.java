// Stand-in for the Yaya LiteIM SDK's upload answer; the file id is the uploaded file's url.
package com.yunva.extension.model;

public class UploadFileRespInfo {
	private final String file_id;

	public UploadFileRespInfo(String file_id) {
		this.file_id = file_id;
	}

	public String getFile_id() {
		return file_id;
	}
}
