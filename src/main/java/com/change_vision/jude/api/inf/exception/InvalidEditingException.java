package com.change_vision.jude.api.inf.exception;

public class InvalidEditingException extends Exception {
}
