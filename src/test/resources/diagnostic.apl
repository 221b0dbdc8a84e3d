% Diagnostic module: hidden exogenous actions before currtime may explain the observations.
{ o(A,T) : exogenous_action(A) } 1 :- diagnose, step(T), T < currtime.
