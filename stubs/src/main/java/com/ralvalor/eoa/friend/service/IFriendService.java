package com.ralvalor.eoa.friend.service;

import com.ralvalor.eoa.friend.service.bean.ResultBean;

/**
 * Stand-in for the EOA friend service's interface.
 */
public interface IFriendService {

    ResultBean isFriend(String fromAccount, String toAccount);
}
