/*
 * Wraps a list of vouchers together with an alert string.
 */
package com.ralrora.agriculture.service.user.entity;

import java.util.List;

public class UserVoucherEntity {
    public String alert;
    public List<VoucherEntity> list;
}
