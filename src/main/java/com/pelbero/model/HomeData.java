package com.pelbero.model;

/**
 * Home screen data that an ActionListener may be handed along with the session.
 */
public class HomeData {
}
