/*
 * Stand-in for SearchResult of Baidu's search SDK (not served on Maven Central): the outcome of a
 * search, NO_ERROR or why it failed.
 */
package com.baidu.mapapi.search.core;

public class SearchResult {

	public enum ERRORNO {
		NO_ERROR, RESULT_NOT_FOUND, AMBIGUOUS_KEYWORD, NETWORK_ERROR
	}

	public ERRORNO error = ERRORNO.NO_ERROR;
}
