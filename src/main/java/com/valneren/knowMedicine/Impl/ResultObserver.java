/*
 * Receives one result of type T; error does nothing unless a subclass overrides it.
 */
package com.valneren.knowMedicine.Impl;

/**
 * 结果观察者
 */
public abstract class ResultObserver<T> {

    public abstract void result(T bean);

    public  void error(String errMsg){

    }


}
