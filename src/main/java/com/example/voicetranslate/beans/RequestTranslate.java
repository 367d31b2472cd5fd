/*
 * Carries one machine-translation request's source language, target language and text as public
 * fields of the HTTP library's parameter type.
 */
package com.example.voicetranslate.beans;

import com.litesuits.http.request.param.HttpParam;

/**
 * 机器翻译请求参数: 源语言, 目标语言, 原文
 */
public class RequestTranslate implements HttpParam {
	public String srcl;
	public String tgtl;
	public String text;

	public RequestTranslate(String srcl, String tgtl, String text) {
		this.srcl = srcl;
		this.tgtl = tgtl;
		this.text = text;
	}
}
