/*
 * Records the outcome of one request: local_reason says whether the request reached the server and
 * its reply was read, and remote_reason holds the server's own status code once it was.
 */
package com.example.comlib.net;

import java.io.Serializable;

public class NetResult implements Serializable {
	private static final long serialVersionUID = -3466757157639779277L;

	public enum Reason {
		unkonw,
		succeed,
		param_error,
		cancel,
		net_error,
		read_error,
		server_error,
		parse_error,

	}
	
	public Reason local_reason = Reason.unkonw;
	/**
	 * Stays -1 unless SetRemoteResult runs, so isResultOK is false for every local failure.
	 */
	public int remote_reason = -1;
	public String describe = "";
	public int status_code = -1;
	public String response = "";

	public NetResult(){
		
	}

	/**
	 * An int argument selects this overload and marks the result succeed; a Reason selects the
	 * next one.
	 */
	public NetResult(int error_code, String describe) {
		SetRemoteResult(error_code, describe);
	}

	public NetResult(Reason error_code, String describe) {
		SetLocalResult(error_code, describe);
	}

	public void setResponse(int code, String response) {
		this.status_code = code;
		this.response = response;
	}

	public void SetLocalResult(Reason error_code, String describe) {
		this.local_reason = error_code;
		this.describe = describe;
	}

	public void SetRemoteResult(int error_code, String describe) {
		local_reason = Reason.succeed;
		remote_reason = error_code;
		this.describe = describe;
	}
	
	/**
	 * Succeed with remote 0 gives true; succeed with 2, or net_error, gives false.
	 */
	public boolean isResultOK(){
		return this.local_reason == Reason.succeed && this.remote_reason == 0;
	}

	public Reason GetLocalReason() {
		return local_reason;
	}

	public int GetRemoteReason() {
		return remote_reason;
	}

	public String GetDescribe() {
		return describe;
	}
	
	public String getResponse() {
		return response;
	}
}
