/*
 * Serializable holder for one call-capture message: its text, language, text-to-speech support
 * flag, voice-file references, recording duration and a selection flag. Callers fill it through
 * setters, and an upload request object can be attached alongside.
 */
package com.jalveria.android.agentapp.entity;

import com.jalveria.android.agentapp.service.request.RequestUploadVoiceNote;

import java.io.Serializable;

public class CallCaptureMessage implements Serializable{
	/**
	 * A fixed serialVersionUID keeps serialized instances readable across builds for as long as
	 * the field layout stays compatible.
	 */
	private static final long serialVersionUID = -1186314031521887360L;
	private boolean selected;
    private String uploadedVoice;
    private String voicefile;
    private String languageName;
    private String pendingVoice;
    private String language;
    /**
     * New instances report "tts" as their use type until setUseType replaces it.
     */
    private String useType = "tts";
    private String message;
    private boolean isTTSSupport;
    private long voiceDuration;
    /**
     * This field is not transient, so serializing this object also serializes the attached
     * request, which then must itself be Serializable.
     */
    private RequestUploadVoiceNote uploading;
    
    public boolean isSelected() {
        return selected;
    }
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
    public String getUploadedVoice() {
        return uploadedVoice;
    }
    public void setUploadedVoice(String uploadedVoice) {
        this.uploadedVoice = uploadedVoice;
    }
    public String getVoicefile() {
        return voicefile;
    }
    public void setVoicefile(String voicefile) {
        this.voicefile = voicefile;
    }
    public String getLanguageName() {
        return languageName;
    }
    public void setLanguageName(String languageName) {
        this.languageName = languageName;
    }
    public String getPendingVoice() {
        return pendingVoice;
    }
    public void setPendingVoice(String pendingVoice) {
        this.pendingVoice = pendingVoice;
    }
    public String getLanguage() {
        return language;
    }
    public void setLanguage(String language) {
        this.language = language;
    }
	public String getUseType() {
		return useType;
	}
	public void setUseType(String useType) {
		this.useType = useType;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	
	public boolean isTTSSupport() {
		return isTTSSupport;
	}
	/**
	 * The setter is named setIsTTSSupport while the getter is isTTSSupport, so callers and
	 * reflection-based mappers must use this exact name.
	 */
	public void setIsTTSSupport(boolean isTTSSupport) {
		this.isTTSSupport = isTTSSupport;
	}
	
	public long getVoiceDuration() {
		return voiceDuration;
	}
	public void setVoiceDuration(long voiceDuration) {
		this.voiceDuration = voiceDuration;
	}
}
