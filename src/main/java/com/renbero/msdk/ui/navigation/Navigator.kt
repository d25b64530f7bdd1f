package com.renbero.msdk.ui.navigation

import androidx.compose.ui.focus.FocusManager
import androidx.navigation.NavHostController
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/**
 * Carries the routes to show to the graph that collects [sharedFlow]. The last route is replayed,
 * so a graph that starts collecting late still gets it.
 */
class Navigator {
    private val routes = MutableSharedFlow<Route>(replay = 1, extraBufferCapacity = 8)
    val sharedFlow: SharedFlow<Route> = routes

    var lastRoute: Route? = null
        private set

    fun navigateTo(route: Route) {
        if (route == lastRoute) return
        lastRoute = route
        routes.tryEmit(route)
    }
}

/**
 * Shows each route alone: the back stack is cleared, so back never returns to an earlier screen.
 */
internal fun navigationEventHandler(
    focusManager: FocusManager,
    navController: NavHostController,
): suspend (Route) -> Unit = { route ->
    if (navController.currentDestination?.route != route.path) {
        focusManager.clearFocus()
        navController.navigate(route.path) {
            popUpTo(navController.graph.id) { inclusive = true }
        }
    }
}
