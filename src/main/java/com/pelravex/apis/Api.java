package com.pelravex.apis;

/**
 * Server addresses. Both are read once, from the system properties pelravex.base_url and
 * pelravex.socket_url when set, so they are fixed for the life of the process. base_url must end
 * with "/": Retrofit requires it, and file urls are built by appending a directory and a name.
 */
public class Api {

    public static final String base_url = System.getProperty("pelravex.base_url", "http://localhost:3000/");

    public static final String socket_base_url = System.getProperty("pelravex.socket_url", "http://localhost:3001");
}
