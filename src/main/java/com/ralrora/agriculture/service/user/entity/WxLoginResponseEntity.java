/*
 * Response wrapper whose single field carries the logged-in user.
 */
package com.ralrora.agriculture.service.user.entity;

public class WxLoginResponseEntity {
    public UserEntity setLogin;
}
