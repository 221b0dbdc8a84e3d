% Action description: a light switch. Flipping turns the light on or off; a broken bulb
% (ab(bulb)) is never lit, and only a replacement mends it.
fluent(on). fluent(ab(bulb)).
agent_action(flip). agent_action(replace).
exogenous_action(break).
goal(on).

step(0..n).

h(on,T+1)       :- o(flip,T), -h(on,T), -h(ab(bulb),T+1), step(T), T < n.
-h(on,T+1)      :- o(flip,T), h(on,T), step(T), T < n.
h(ab(bulb),T+1) :- o(break,T), step(T), T < n.
-h(ab(bulb),T+1) :- o(replace,T), step(T), T < n.
-h(on,T)        :- h(ab(bulb),T), step(T).

% inertia
h(F,T+1)  :- fluent(F), h(F,T), not -h(F,T+1), step(T), T < n.
-h(F,T+1) :- fluent(F), -h(F,T), not h(F,T+1), step(T), T < n.

% the history
o(A,T) :- hpd(A,T).
:- obs(F,T), fluent(F), not h(F,T).
:- obs(neg(F),T), not -h(F,T).
