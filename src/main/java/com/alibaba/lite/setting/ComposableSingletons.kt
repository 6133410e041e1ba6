/*
 * Supplies three composable lambdas for a settings screen. lambda_1 builds the screen root:
 * layered backgrounds under a navigation host whose four routes all receive the same remembered
 * controller, so any route can move to another. lambda_2 is a single text label meant for a row
 * slot, and lambda_3 draws a small white circle.
 */
package com.alibaba.lite.setting

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.alibaba.lite.R

object `ComposableSingletons$MySettingsActivityKt` {

    // Settings screen root: background layers and the navigation graph
    internal val lambda_1: @Composable () -> Unit = {
        val navController = rememberNavController()
        SetStatusBarContentColor(true)
        Box(modifier = Modifier.fillMaxSize()) {
            // Box children draw in declaration order, so this white fill sits lowest and shows
            // through any transparent parts of the image.
            Box(modifier = Modifier.fillMaxSize().background(Color.White))
            // Crop scales the image to cover the whole box, trimming overflow rather than leaving
            // empty margins.
            Image(
                painter = painterResource(R.drawable.next_home_bg2),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
            // "main" opens first; navigation to other screens must use these route strings
            // exactly.
            NavHost(navController = navController, startDestination = "main") {
                composable("main") { MainContainer(navController) }
                composable("about") { AboutAppScreen(navController) }
                composable("privacy") { PrivacyScreen(navController) }
                composable("permission") { PermissionScreen(navController) }
            }
        }
    }

    /**
     * The RowScope receiver means this can only be placed inside a Row-based slot.
     */
    internal val lambda_2: @Composable RowScope.() -> Unit = {
        Text(
            "\u9000\u51fa\u5f53\u524d\u8d26\u53f7",
            color = Color(0xDE000000),
            fontSize = 16.sp
        )
    }

    /**
     * Giving the same width and height with a CircleShape background yields a 24dp white disc with
     * no content.
     */
    internal val lambda_3: @Composable () -> Unit = {
        Box(
            modifier = Modifier
                .width(24.dp)
                .height(24.dp)
                .background(Color.White, CircleShape)
        )
    }
}
