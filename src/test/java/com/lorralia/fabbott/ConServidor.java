package com.lorralia.fabbott;

import backend.Backend;

import org.junit.After;
import org.junit.BeforeClass;

/** Base of the tests that talk to the backend stand-in: starts it and puts it back up after each test. */
abstract class ConServidor {

    @BeforeClass
    public static void servidor() throws Exception {
        Backend.start();
    }

    @After
    public void servidorArriba() {
        Backend.down = null;
        Backend.downUnder = "/";
    }
}
