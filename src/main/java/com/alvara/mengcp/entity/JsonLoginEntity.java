/*
 * Adds a login object to JsonEntity's fields and replaces error() so a failed request gets fixed
 * status, message and code values.
 */
package com.alvara.mengcp.entity;

/***
 * 
 * <p>Summary
 * <p>加上Login数据的,会比JsonEntity多一个登陆信息,此类用继承
 * 
 *
 */
public class JsonLoginEntity extends JsonEntity{
	
	public LoginEntity login;
	
	
	/*
	 * 重写父类方法,设置请求失败的状态
	 */
	@Override
	public void error(){
		
		status = "error";
		error_message = "请求失败";
		// The code is assigned as the text "-1", so callers must compare it as a string.
		error_code = "-1";
		
	}

	public LoginEntity getLogin() {
		return login;
	}

	public void setLogin(LoginEntity login) {
		this.login = login;
	}
	
	
}
