/*
 * Callbacks a hosting activity implements so setup fragments can move setup forward.
 */
package app.setup

interface SetupCallbacks {

    fun onNextStep()

    fun onProviderSelected()
}
