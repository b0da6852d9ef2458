package com.pelbero.utils;

import com.pelbero.model.Notice;
import com.pelbero.model.UserModel;

import java.util.List;

/**
 * Data shared between screens for the life of the process.
 */
public class AppData {

    public static UserModel userModel;
    public static List<Notice> notices;
}
