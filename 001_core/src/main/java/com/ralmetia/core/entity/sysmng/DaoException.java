/*
 * Checked exception for data-access failures that carries only a message.
 */
package com.ralmetia.core.entity.sysmng;

public class DaoException extends Exception{
	private static final long serialVersionUID = 7076352211902647350L;
	public DaoException(String message){
		super(message);
	}
}
