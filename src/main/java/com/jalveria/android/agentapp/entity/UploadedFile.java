package com.jalveria.android.agentapp.entity;

import java.io.Serializable;

/**
 * A file stored by the server after an upload: fileName is the name to send back in later
 * requests, fileUrl where it can be loaded.
 */
public class UploadedFile implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Both fields stay null until set; UploadResultParser fills them from the upload reply.
     */
    private String fileName;
    private String fileUrl;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }
}
