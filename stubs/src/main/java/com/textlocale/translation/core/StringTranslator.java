package com.textlocale.translation.core;

import com.github.houbb.opencc4j.util.ZhConverterUtil;

// Stand-in for the text translation library: simplified Chinese to traditional, handed on to
// opencc4j.
public class StringTranslator {

	private static StringTranslator instance = null;

	public static synchronized StringTranslator getInstance() {
		if (instance == null)
			instance = new StringTranslator();
		return instance;
	}

	public String translate(String text) {
		return ZhConverterUtil.toTraditional(text);
	}
}
