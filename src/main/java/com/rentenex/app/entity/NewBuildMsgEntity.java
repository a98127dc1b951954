/*
 * Holds three private strings with no accessors, so they can be reached only inside the class or
 * through serialization.
 */
package com.rentenex.app.entity;

import java.io.Serializable;

public class NewBuildMsgEntity  implements Serializable{
	private static final long serialVersionUID = 1L;
	private String status;
	    private String msg;
	    private String nextstart;
	    
}
