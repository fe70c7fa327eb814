package com.synelio.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.synelio.customer.Home.HomeFragment;
import com.synelio.customer.Login.LoginFragment;

import org.junit.Test;

public class StartTest extends AppTestBase {
    @Test
    public void withoutStoredLoginShowsLogin() {
        startApp();
        assertTrue(current() instanceof LoginFragment);
    }

    @Test
    public void loginThroughOtpShowsHome() {
        login();
        assertTrue(current() instanceof HomeFragment);
        assertEquals(USERNAME, text(R.id.tv_username));
    }
}
