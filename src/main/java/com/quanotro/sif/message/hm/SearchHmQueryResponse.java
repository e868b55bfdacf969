package com.quanotro.sif.message.hm;

import com.quanotro.sif.message.mrm.SearchResponseBase;

/**
 * <p>Search Hierarchy Manager Response object</p>
 */
public class SearchHmQueryResponse extends SearchResponseBase {

    /**
	 * Search Response Object Serial Version ID
	 */
	private static final long serialVersionUID = 1L;
	

}
