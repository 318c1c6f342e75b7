package com.valneren.knowMedicine.acitvity;

import org.junit.rules.ExternalResource;

import example.api.RecognitionService;

/** Starts the stand-in recognition service on a free port for each test and points the app at it. */
public class ServiceRule extends ExternalResource {

    RecognitionService service;

    @Override
    protected void before() throws Throwable {
        service = new RecognitionService(0);
        System.setProperty("knowMedicine.service", service.address());
    }

    @Override
    protected void after() {
        service.stop();
    }
}
