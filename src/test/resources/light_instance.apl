% Problem instance: at step 0 the light is off and the bulb is fine.
-h(on,0). -h(ab(bulb),0).
