% Planning module: at most one agent action a step from currtime on; the goal holds at n.
{ o(A,T) : agent_action(A) } 1 :- plan, step(T), currtime <= T, T < n.
:- plan, selected_goal(G), not h(G,n).
