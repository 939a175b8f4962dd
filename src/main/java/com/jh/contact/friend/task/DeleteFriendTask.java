package com.jh.contact.friend.task;

//SHELL
public class DeleteFriendTask {
}
